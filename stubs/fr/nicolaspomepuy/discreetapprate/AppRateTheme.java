package fr.nicolaspomepuy.discreetapprate;

/**
 * Part of the rate-us replacement (see AppRate): the colours of its bar.
 */
public enum AppRateTheme {
	DARK
}
