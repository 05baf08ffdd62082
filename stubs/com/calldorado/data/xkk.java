// Stand-in for the Calldorado SDK (the SDK is not served): a premium-sync reply.
package com.calldorado.data;

public class xkk {
}
