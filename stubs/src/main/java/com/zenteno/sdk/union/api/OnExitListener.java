// Stand-in: part of the union SDK that loads channel plug-ins (the host program), not in this repo.
package com.zenteno.sdk.union.api;

/**
 * The game's exit listener, handed to the plug-in's exit. The plug-in calls none of its methods.
 */
public interface OnExitListener {
}
