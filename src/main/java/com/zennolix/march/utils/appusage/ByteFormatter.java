package com.zennolix.march.utils.appusage;

/**
 * The name the network classes call FileSizeFormatter by; the formats are FileSizeFormatter's.
 */
public class ByteFormatter extends FileSizeFormatter {
}
