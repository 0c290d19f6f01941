package com.umeng.update;

/**
 * Stand-in for the Umeng update service's description of a new version; the stand-in never has one.
 */
public class UpdateResponse {
}
