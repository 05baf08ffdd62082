// Stand-in for the Calldorado SDK (the SDK is not served): the after-call card list under its short name.
package app.cards;

import com.calldorado.configs.Configs;

import java.util.ArrayList;

public class QT_ extends ArrayList<Object> {

    public void O(Configs configs) {
        clear();
    }
}
