package lib.csv.io.reader;

import au.com.bytecode.opencsv.CSVReader;

import java.io.Reader;

/**
 * The CSV reader the table readers use: opencsv's reader with a given separator.
 */
public class CsvReader extends CSVReader {
    public CsvReader(Reader reader, char separator) {
        super(reader, separator);
    }
}
