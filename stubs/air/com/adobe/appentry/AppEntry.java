package air.com.adobe.appentry;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the AIR runtime's launch activity. It loads no runtime; it only records itself
 * as the running AppEntry, which FREContext.getActivity() gives.
 */
public class AppEntry extends Activity {
    public static AppEntry running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
    }
}
