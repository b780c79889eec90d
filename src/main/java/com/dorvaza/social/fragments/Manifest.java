/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.dorvaza.social.fragments;

public final class Manifest {
public static final class permission {
public static final String C2D_MESSAGE="com.dorvaza.social.fragments.permission.C2D_MESSAGE";
}
}
