// Stand-in for the Calldorado SDK (the SDK is not served): keeps what it is given.
package com.calldorado.ad.data_models;

public class YpZ {
}
