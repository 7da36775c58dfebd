// Stand-in for the lock pattern library's activity (not served by any registry): it asks for the
// pattern as text (each cell of the pattern one character), and answers RESULT_OK when it equals
// the pattern it was given, else RESULT_CANCELED; Back answers RESULT_CANCELED too.
package haibison.android.lockpattern;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class LockPatternActivity extends Activity {
    public static final String EXTRA_PATTERN = "haibison.android.lockpattern.PATTERN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final char[] pattern = getIntent().getCharArrayExtra(EXTRA_PATTERN);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(this);
        prompt.setText("Draw your unlock pattern");
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean same = Arrays.equals(input.getText().toString().toCharArray(), pattern);
                setResult(same ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(prompt);
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    /** Builds the intent that asks for a pattern. */
    public static class IntentBuilder {
        private final Intent intent;

        private IntentBuilder(Intent intent) {
            this.intent = intent;
        }

        /** Asks for the given pattern. */
        public static IntentBuilder newPatternComparator(Context context, char[] pattern) {
            return new IntentBuilder(new Intent(context, LockPatternActivity.class).putExtra(EXTRA_PATTERN, pattern));
        }

        /** Starts the activity for a result to the fragment. */
        public void startForResult(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
