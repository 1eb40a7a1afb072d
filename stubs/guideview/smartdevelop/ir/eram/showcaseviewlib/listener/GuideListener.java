// Stand-in for the GuideView coach-mark library (not served here): only the members the app calls.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
