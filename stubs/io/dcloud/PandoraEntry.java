package io.dcloud;

import android.app.Activity;

/**
 * Stand-in for the uni-app host's entry Activity (the DCloud SDK is not served). The hall starts it
 * to hand a page's login over to the host; the real host shows its own pages here.
 */
public class PandoraEntry extends Activity {
}
