/*
 * Reads records from a local file made of a 4-byte count followed by a gzip stream of serialized
 * records, handing them out in batches through transfer. init opens the file and reads the count,
 * transfer reads up to batchSize records per call and returns -1 once the count is used up, and
 * close shuts the stream.
 */
package com.renvetro.dsp.common.transfer.source;

import com.renvetro.dsp.common.batch.BatchJobRecord;
import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.model.internal.DSPGenericPayloadImpl;
import com.renvetro.dsp.common.transfer.endpoint.AbstractTransferTask;
import com.renvetro.dsp.common.transfer.endpoint.DataTransferException;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class FileSourceTask extends AbstractTransferTask
{
    private final static Logger LOGGER = Logger.getLogger(FileSourceTask.class);
    
    private String filePath;
   
    private int totleCount;
   
    private int number = 1;
    
    private boolean readable = true;
    
    private DataInputStream dataInput = null;

    @Override
    public String getName()
    {
        return "FileSource";
    }

    @Override
    protected void init()
            throws IOException
    {
        LOGGER.info("init FileSource.....");
        filePath = (String)transferConfig.getExtraConfig("filePath");
        // The file is read as one sequential stream, so only one thread is allowed.
        transferConfig.setThreadNum(1);
        DataInputStream numberInput = null;
        try
        {
        	FileInputStream input = new FileInputStream(filePath);
        	numberInput = new DataInputStream(input);
        	// DataInputStream adds no buffering, so readInt consumes exactly the first four bytes
        	// and the gzip stream starts right after them.
        	totleCount = numberInput.readInt(); 
        	dataInput = new DataInputStream(new GZIPInputStream(input));
        }
        catch(FileNotFoundException e)
        {
            throw new RuntimeException("file not found error: " + filePath, e);
        }
        catch(IOException e)
        {
            // too short for the count, or no gzip body: the file opened above is closed
            numberInput.close();
            throw e;
        }

    }

    @Override
    public int transfer(List<Object> data)
            throws DataTransferException, IOException
    {

        if(!readable)
        {
            return -1;
        }

        // number runs from 1 up to the count. With a count of 5 and a batch size of 2, calls
        // return 2, 2, then 1, and the next call returns -1.
        for(int i = 0; i < transferConfig.getBatchSize(); i++)
        {
            if(number > totleCount)
            {
                readable = false;
                break;
            }
            AbstractDSPInternalDataModel payloadEntry = null;
            // The record class is chosen by the inherited region path.
            if(regionPath != null && regionPath.equals("/NOTIFICATION/DATA/STATUS"))
            {
                payloadEntry = new BatchJobRecord();
            }
            else
            {
                payloadEntry = new DSPGenericPayloadImpl();
               
            }
            try
            {
            	payloadEntry.fromData(dataInput);
                data.add(payloadEntry);
                
            }
            catch(Exception t)
            {
                // A record that fails with a non-IO exception is skipped but still counted toward
                // the total, while an IOException ends the call with -1.
                LOGGER.error("Error add entry from file source", t);
                if(t instanceof IOException)
                {
                    return -1;
                }
            }
            number++;
        }
        return data.size();

    }

    @Override
    public void close()
            throws IOException
    {
       
        LOGGER.info("Source totle processCount: " + processedCount);
        if(dataInput!=null)
        {
        	dataInput.close();
        }
    }
}
