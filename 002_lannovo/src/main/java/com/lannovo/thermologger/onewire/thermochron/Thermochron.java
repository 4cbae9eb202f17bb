/*
 * Extends the 1-Wire device contract with a mission cycle: program starts logging with the given
 * period and delay, isMissionInProgress reports whether logging runs, and read returns the logged
 * samples as measurements.
 */
package com.lannovo.thermologger.onewire.thermochron;

import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.OneWireIOException;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.onewire.OneWireDevice;

import java.util.List;

public interface Thermochron extends OneWireDevice {

    public void program(ProgrammingData program) throws OneWireIOException, OneWireException;
    public List<Measurement> read() throws OneWireIOException, OneWireException;
    public boolean isMissionInProgress() throws OneWireIOException, OneWireException;

}
