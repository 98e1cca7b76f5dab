// Part of the backend stand-in (stubs/server/README.md): goods, orders and K-coin balances (a billing stand-in: orders stay unpaid unless a test marks one paid).
package backend;

public class Pay
{
	final BackendServer server;

	Pay(BackendServer aoServer)
	{
		server = aoServer;
	}
}
