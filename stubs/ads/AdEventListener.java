package ads;

/**
 * Stand-in for the Mobile Ads SDK's AdListener (under its renamed package).
 */
public abstract class AdEventListener extends y0.c_2 {
}
