/*
 * Contract for writing the cells that a ReportingDataGetter supplies as a report to an output
 * stream.
 */
package com.lannovo.util.reporter;

public interface ReportCreator {
    
    public void create(ReportingDataGetter dataProvider, java.io.OutputStream output) 
        throws ReportException, java.io.IOException;    
    
}
