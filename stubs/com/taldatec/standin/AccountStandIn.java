// Stand-in for the account server (see StandInServer).
package com.taldatec.standin;

import com.sun.net.httpserver.HttpServer;

public class AccountStandIn {
	static void register(HttpServer server) {
	}
}
