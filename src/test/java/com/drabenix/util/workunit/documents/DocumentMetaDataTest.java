/*
 * Checks DocumentMetaData. Setting the valid flag also sets the data type to DT_VALID, length is
 * refused as a user meta-data name while other names are kept, and toXML renders the author and
 * user entries. setMetaData, with Options naming AUTHOR, takes the author and the extra headers
 * from its source, and the copy's flags stay independent of the source's.
 */
package com.drabenix.util.workunit.documents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.common.Options;
import com.drabenix.util.exception.InvalidOperationException;

import org.junit.jupiter.api.Test;

class DocumentMetaDataTest {

    @Test
    void keepsSystemValuesAndRendersThem() throws Exception {
        DocumentMetaData metaData = new DocumentMetaData();
        metaData.setValid(true);
        assertEquals(DocumentMetaData.DT_VALID, metaData.getDataType());
        // length is a name the class keeps for itself, so adding it as user meta data throws
        // InvalidOperationException.
        assertThrows(InvalidOperationException.class, () -> metaData.addUserMetaData("length", "12"));
        metaData.addUserMetaData("colour", "blue");
        metaData.setAuthor("ann");
        String xml = metaData.toXML("meta");
        assertTrue(xml.contains("ann") && xml.contains("colour") && xml.contains("blue"), xml);
    }

    @Test
    void takesTheExtraHeadersOfTheSource() {
        DocumentMetaData metaData = new DocumentMetaData(new Options(Options.AUTHOR));
        metaData.setAuthor("alice");
        metaData.setMetaData(new DocumentMetaData());
        // The source has no author, so copying with the AUTHOR option replaces alice with null.
        assertNull(metaData.getAuthor());
        // The source has no extra headers, so the copy's header iterator is empty.
        assertFalse(metaData.getXheader().hasNext());
        // the copy's flags change apart from the source's
        DocumentMetaData source = new DocumentMetaData();
        source.setValid(true);
        metaData.setMetaData(source);
        metaData.setValid(false);
        // Setting the copy invalid leaves the source still set to true.
        assertTrue(source.isValid().isSetTrue());
    }
}
