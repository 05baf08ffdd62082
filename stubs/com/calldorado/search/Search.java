// Stand-in for the Calldorado SDK's search result (the SDK is not served).
package com.calldorado.search;

import java.io.Serializable;

public class Search implements Serializable {
}
