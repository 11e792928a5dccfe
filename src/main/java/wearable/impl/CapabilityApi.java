package wearable.impl;

/**
 * Declares no members and only marks the type as an f2.h_2.
 */
public final class CapabilityApi implements f2.h_2 {}
