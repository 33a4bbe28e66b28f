/*
 * Gives screens a common title bar with a back button and optional text on the right. setContent
 * must come before setBaseInfo, because it loads base_activity, whose views setBaseInfo looks up.
 */
package z.com.systemutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;

public class BaseActivity extends Activity {

    public void setContent(int layout) {
        setContentView(R.layout.base_activity);
        // Passing base_content as root attaches the screen's layout inside that frame.
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.base_content));
    }

    public void setBaseInfo(String title, boolean showBack, String rightText, View.OnClickListener rightListener) {
        ((TextView) findViewById(R.id.base_title)).setText(title);
        View back = findViewById(R.id.base_back);
        // INVISIBLE keeps the back button's space in the layout, whereas the right text uses GONE.
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView right = (TextView) findViewById(R.id.base_right);
        // A null or empty rightText hides the right view entirely.
        right.setVisibility(HelpUtils.isnotNull(rightText) ? View.VISIBLE : View.GONE);
        right.setText(rightText);
        right.setOnClickListener(rightListener);
    }
}
