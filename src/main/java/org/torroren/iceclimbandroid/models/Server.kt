package org.torroren.iceclimbandroid.models

/**
 * The IceClimb web server's address, read once from the JVM system property `iceclimb.server`.
 * Where it is unset, as on a device, the emulator's host address is used.
 */
val serverBaseUrl: String = System.getProperty("iceclimb.server") ?: "http://10.0.2.2:3000"
