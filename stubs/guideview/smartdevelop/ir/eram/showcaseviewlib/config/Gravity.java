// Stand-in for the GuideView coach-mark library (not served here): only the members the app calls.
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum Gravity {
    center
}
