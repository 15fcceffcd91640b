// Stand-in for the OpenVPN engine's ConfigParser (de.blinkt.openvpn, not served here). Its rule:
// every "remote" line must read "remote <host> <port> [...]" with a numeric port, and a config
// needs at least one; all other lines ("client", "dev", inline blocks, ...) are accepted as they are.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {

    public static class ConfigParseError extends Exception {
        ConfigParseError(String message) {
            super(message);
        }
    }

    private boolean hasRemote = false;

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader lines = new BufferedReader(reader);
        String line;
        while ((line = lines.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].equals("remote"))
                continue;
            if (words.length < 3)
                throw new ConfigParseError("remote needs a host and a port: " + line);
            try {
                Integer.parseInt(words[2]);
            } catch (NumberFormatException e) {
                throw new ConfigParseError("remote port is not a number: " + line);
            }
            hasRemote = true;
        }
    }

    /**
     * Rejects a parsed config without a remote line.
     */
    public void convertProfile() throws ConfigParseError {
        if (!hasRemote)
            throw new ConfigParseError("The config has no remote line");
    }
}
