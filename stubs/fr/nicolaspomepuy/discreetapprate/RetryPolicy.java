package fr.nicolaspomepuy.discreetapprate;

/**
 * Part of the rate-us replacement (see AppRate): how the wait grows after each close.
 */
public enum RetryPolicy {
	EXPONENTIAL
}
