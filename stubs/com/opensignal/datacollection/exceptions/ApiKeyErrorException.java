// Stand-in for the OpenSignal SDK (not served here).
package com.opensignal.datacollection.exceptions;

public class ApiKeyErrorException extends RuntimeException {
}
