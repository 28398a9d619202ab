package com.renvetro.dsp.common.transfer.endpoint;

import com.renvetro.dsp.common.transfer.TransferConfig;

import java.io.IOException;
import java.util.List;

/**
 * Unit of work driven by an endpoint; a source fills the given list on each transfer call.
 * Returning -1 tells Source there is no more data.
 */
public interface TransferTask
{
    /**
     * 
     * @return Source or Target name
     */
    String getName();
    
    void setTransferConfig(TransferConfig transferConfig);
    
    /**
     * @param data
     * @return the transfer count
     * @throws DataTransferException 
     * @throws IOException 
     */
    int transfer(List<Object> data) throws DataTransferException, IOException;

    void close() throws Exception;
    
    
    
    /**
     * Adds the given count to the process number.
     * @param count
     * @return the processedNumber. 
     */
    int addProcessNumber(int count); 
    
    
    
    /**
     * @return the processedNumber
     */
    public int getProcessNumber();
}
