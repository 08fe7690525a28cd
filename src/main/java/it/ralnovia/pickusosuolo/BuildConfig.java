package it.ralnovia.pickusosuolo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
