// Stand-in for the TopOn SDK's ATNetworkConfirmInfo, written for this project.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
