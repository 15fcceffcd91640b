/*
 * Saves the given configuration string under the "server" key in Prefrences, printing any
 * exception instead of rethrowing it.
 */
package de.belvetec.utils;

import bridanix.fast.secure.utilities.app.Prefrences;

public class V2RayConf {

    public static void initConfig(String data) {
        try {
            Prefrences.setString("server", data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
