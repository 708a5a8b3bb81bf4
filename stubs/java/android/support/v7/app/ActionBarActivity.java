// Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity (not served by the
// build's repositories). This is a stand-in: no member of it is called, so it only extends
// FragmentActivity.
package android.support.v7.app;

/**
 * In this stub, no action-bar members, unlike appcompat's ActionBarActivity.
 */
public class ActionBarActivity extends android.support.v4.app.FragmentActivity {}
