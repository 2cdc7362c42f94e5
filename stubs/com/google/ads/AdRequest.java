/*
 * Stand-in for the AdMob ad request (com.google.ads): it asks for nothing.
 */
package com.google.ads;

/**
 * Empty here, unlike AdMob's class, which carries keywords and test settings.
 */
public class AdRequest
{
}
