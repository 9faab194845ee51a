package unnamed;

import java.util.NoSuchElementException;

/**
 * Parser for NMEA-0183 sentences.
 * The static method parseSentence() parses the input string and sets the fields
 *   of the output GpsFix and SatelliteList objects; isChecksumValid() checks
 *   the checksum of a sentence.
 * The following NMEA-0183 sentences are supported:
 * - GPRMC: recommended minimum specific GPS data
 * - GPGGA: global positioning system fix data
 * - GPGSV: satellites in view
 * - GPGSA: GPS DOP and active satellites
 */
public final class NmeaParser {
	
    // number of GSV messages in the current series, taken from its first message
    private static int totalGsvMessages = -1;
    
    // index of the last GSV message received
    private static int lastGsvIndex = -1;
    
    /**
     * Parses NMEA-0183 sentence string.
     * 
     * @param string input string containing one NMEA sentence
     * @param loc output location information
     * @param sat output satellite information
     * @return type of sentence parsed: 0 = GPRMC, 1 = GPGGA, 2 = GPGSV, 3 = GPGSA
     */
    public static int parseSentence(String string, GpsFix loc, SatelliteList sat)
        throws CommException, ParseException {
        int sentType = 0;
        // Every field is read in order with nextToken(), so skipping or adding a read shifts all
        // later fields.
        DelimitedTokenizer token = new DelimitedTokenizer(string);
        String timeStr;
    int i;
        String nextItem;
        try {
            // The first token must be the sentence id including its leading '$'.
            if ((nextItem = token.nextToken()).equals("$GPRMC")) {              
                sentType = 0;

                // Time field hhmmss[.ss]: "123519" becomes "12:35:19" and "123519.25" becomes
                // "12:35:19.25"; a field shorter than six characters ends up as ParseException
                // "Malformed field".
                nextItem = token.nextToken();
                // mangle into 00:00:00
                // and add ".ss" when appropriate
                timeStr = nextItem.substring(0,2) + ":" + // hours
                          nextItem.substring(2,4) + ":"; // minutes

                // Only a field longer than seven characters has fractions; substring(7) skips the
                // dot at index 6, and "123519." yields only the seconds.
                if (nextItem.length() > 7) {
                    timeStr += nextItem.substring(4,6) + "." + // seconds
                            nextItem.substring(7); // fractions of seconds
                } else {
                    timeStr += nextItem.substring(4,6); // seconds
                }
                loc.utcTime = timeStr;
                // Only "V" sets the warning; "A", an empty field or any other value clears it.
                loc.warning = (token.nextToken().equals("V")) ? true : false;
                loc.latitude = token.nextToken();
                loc.latitudeDirection = token.nextToken();
                loc.longitude = token.nextToken();

                loc.longitudeDirection = token.nextToken();
                loc.groundSpeedKnots = token.nextToken();
                loc.courseDegrees = token.nextToken();

                // Date field ddmmyy: "230394" becomes "23.03.94".
                nextItem = token.nextToken();
                /* put date into the format 'DD.MM.YY' */
                loc.utcDate = nextItem.substring(0,2) + "." + // day
                              nextItem.substring(2,4) + "." + // month
                              nextItem.substring(4,6); // year   
      
                // For example "12:35:19/23.03.94".
                loc.utcTimeAndDate = loc.utcTime + "/" + loc.utcDate;    
      
             /* =============================  GPGGA  ===============================*/                
            }
        else if (nextItem.equals("$GPGGA")) {
        
                sentType = 1;

                // Time, position and hemisphere are read only to advance to the quality field.
                nextItem = token.nextToken(); // time
                nextItem = token.nextToken(); // latitude
                nextItem = token.nextToken(); // North / South 
                nextItem = token.nextToken(); // Longitude
                nextItem = token.nextToken(); // East / West
                try {
                    // An empty or non-numeric quality counts as 0, no fix.
                    loc.quality = Integer.parseInt(token.nextToken()); // Quality: valid // invalid
                } catch (NumberFormatException ex) {
                    loc.quality = 0;
                }
                nextItem = token.nextToken(); // Number of Satellites
                nextItem = token.nextToken(); // horizontal dilution of position (HDOP)
                // Quality must be parsed first. With quality 0, a parsed altitude is dropped and
                // the previous value stays, but an unparsable altitude still resets it to 0.0.
                try {
                    double alt = Double.parseDouble(token.nextToken());
                    // keep the altitude only for a valid fix
                    if (loc.quality != 0) { 
                        loc.altitudeMeters = alt;
                    }
                } catch (NumberFormatException ex) {
                    loc.altitudeMeters = 0.0d;
                }

            /* ==============================  GPGSV  ======================================*/
            }else if (nextItem.equals("$GPGSV")) {
                sentType = 2;

                int gsvMessageCount;
                try {
                    nextItem = token.nextToken();
                    gsvMessageCount = Integer.parseInt(nextItem);
                } catch (NumberFormatException ex) {
                    gsvMessageCount = 0;
                }

                int gsvMessage = 1;
                try {
                    nextItem = token.nextToken();
                    gsvMessage = Integer.parseInt(nextItem);
                } catch (NumberFormatException ex) {
                    gsvMessage = 1;
                }
        
                int totalSatellitesInView = 0;
                try {
                    nextItem = token.nextToken();
                    totalSatellitesInView = Integer.parseInt(nextItem);
                } catch (NumberFormatException ex) {
                    totalSatellitesInView = 0;
                }
        
                // The series state is static, so it is shared by every call and every
                // SatelliteList passed in. Message 1 clears the list and records the expected
                // count.
                if (gsvMessage == 1) {  // start of a new series of GPGSV messages.
                    sat.clearEntries();
                    totalGsvMessages = gsvMessageCount;
                } else if ((gsvMessage != (lastGsvIndex + 1)) || (gsvMessage > totalGsvMessages)) {
                    // a message of the series is missing or out of order
                    sat.complete = false;
                }
                // Recorded even for an out-of-order message, so the next message is checked
                // against this one.
                lastGsvIndex = gsvMessage;

                // at most 4 satellites per message
                int satellitesInThisMsg = 4;
                // Example: message 3 of a series with 10 satellites skips 8, so min(4, 10 - 8) = 2
                // entries are read; zero or fewer reads none.
                int emptySatellites = ((gsvMessage - 1) * (satellitesInThisMsg));
                satellitesInThisMsg = Math.min(satellitesInThisMsg, (totalSatellitesInView - emptySatellites));
                for (i = 0; i < satellitesInThisMsg; i++) {
                    SatelliteInfo tempSat = new SatelliteInfo();
                    // A missing field ends up as ParseException, but entries added earlier in this
                    // message stay in the list.
                    tempSat.randomNumber = token.nextToken(); 
                    try {
                        tempSat.elevation = Integer.parseInt(token.nextToken());
                    } catch (NumberFormatException ex) {
                        // -1 marks an empty or non-numeric elevation, azimuth or SNR.
                        tempSat.elevation = -1;
                    }
                    try {
                        tempSat.azimuth = Integer.parseInt(token.nextToken());
                    } catch (NumberFormatException ex) {
                        tempSat.azimuth = -1;
                    }
                    try {
                        tempSat.snr = Integer.parseInt(token.nextToken());
                    } catch (NumberFormatException ex) {
                        tempSat.snr = -1;
                    }
                    sat.addEntry(tempSat, true);
                }
            } else /* ========================================= GPGSA ============================*/
        if (nextItem.equals("$GPGSA")) {
                sentType = 3;

                token.nextToken(); // selection mode
                nextItem = token.nextToken(); // fix type
                try {
                    Integer.parseInt(nextItem); 
                } catch (NumberFormatException ex) {
                }

                sat.clearNames();
                // Runs exactly 12 times, one per channel field, so the three DOP values that
                // follow are read from the right positions.
                for (int idSat = 3; idSat <= 14; idSat++) { // up to 12 satellite ids
                    // an empty field is an unused channel: all 12 come before the DOPs
                    nextItem = token.nextToken();
                    if (nextItem.equals("")) {
                        continue;
                    }
                    sat.updateEntry(nextItem, true, false);
                }
                
                try {
                    loc.pdop = Double.parseDouble(token.nextToken());
                } catch (NumberFormatException ex) {
                    // -1 marks an empty or non-numeric DOP value.
                    loc.pdop = -1;
                }
                try {
                    loc.hdop = Double.parseDouble(token.nextToken());
                } catch (NumberFormatException ex) {
                    loc.hdop = -1;
                }
                try {
                    loc.vdop = Double.parseDouble(token.nextToken());
                } catch (NumberFormatException ex) {
                    loc.vdop = -1;
                }
            } else { // nextItem is not one of the supported sentences
                // The message holds the first token as received.
                throw new CommException("Type " + nextItem + " is not supported");
            }
        } catch (NoSuchElementException ex) { // end of input was reached prematurely
            // Thrown when the sentence has fewer fields than the branch reads.
            throw new ParseException("Unexpected end of input");
        } catch (IndexOutOfBoundsException ex) { // a field is shorter than expected
            throw new ParseException("Malformed field");
        }
        return sentType;
    }
    
    
    /**
     * Checks if an NMEA sentence is valid, computing its hash and comparing 
     * it with the checksum provided at the end of the sentence.
     * 
     * @param sentence the sentence to check, starting with '$' and ending
     *                 with '*' followed by two hex digits
     * @return true if checksum corresponds to computed hash
     */
    public static boolean isChecksumValid(String sentence) {
        // Null, anything of six characters or fewer, no leading '$' or no '*' third from the end
        // yields false.
        if ((sentence != null) && (sentence.length() > 6) && (sentence.charAt(0) == '$') &&
            (sentence.charAt(sentence.length() -3) == '*')) {
            byte hash = 0;
            byte checksum;
            try {
                // Takes the text after the first '*'; if that is not a hex number Byte.parseByte
                // accepts, the check fails.
                checksum = Byte.parseByte(sentence.substring(sentence.indexOf('*') + 1,
                                          sentence.length()), 16);
            } catch (NumberFormatException ex) {
                return false;
            }
            // Uses the platform default charset; the hash is meant for ASCII sentences.
            byte[] bytes = sentence.getBytes();
            // XOR of every byte between '$' and '*', both excluded. Example: "$ABC*40" gives 0x41
            // ^ 0x42 ^ 0x43 = 0x40, so it is valid.
            for (int i = 1; i < (bytes.length - 3); i++) {
                hash = (byte) (hash ^ bytes[i]);
            }
            if (hash == checksum) {
                return true;
            }
        }
        return false;
    }
}
