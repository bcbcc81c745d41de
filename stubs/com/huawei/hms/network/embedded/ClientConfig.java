/*
 * Stand-in for Network Kit's ClientConfig (the kit's class is not in the tree). EventListener only
 * passes it on, so it has no members here.
 */
package com.huawei.hms.network.embedded;

public class ClientConfig {
}
