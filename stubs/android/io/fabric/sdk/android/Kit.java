package io.fabric.sdk.android;

/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric), because Fabric is not served. The base class
 * of the kits Fabric.Builder takes.
 */
public abstract class Kit {
}
