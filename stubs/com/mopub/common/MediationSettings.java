/** Stand-in for MoPub's MediationSettings: marks settings handed to a mediated network. */
package com.mopub.common;

public interface MediationSettings {
}
