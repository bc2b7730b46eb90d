// Stand-in for the pay server (see StandInServer).
package com.taldatec.standin;

import com.sun.net.httpserver.HttpServer;

public class PayStandIn {
	static void register(HttpServer server) {
	}
}
