// Stand-in for the Calldorado SDK's ad result set (the SDK is not served): a plain holder.
package com.calldorado.ad;

public class AdResultSet {
}
