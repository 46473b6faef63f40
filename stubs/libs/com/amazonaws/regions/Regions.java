// Stand-in for the AWS Android SDK (com.amazonaws), not the real library: Cognito and S3 can't
// be reached here. Written from the app's callers; only what they use.
package com.amazonaws.regions;

/** AWS regions the app names. */
public enum Regions {
    EU_WEST_2
}
