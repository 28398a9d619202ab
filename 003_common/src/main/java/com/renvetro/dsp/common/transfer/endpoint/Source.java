/*
 * Pulls objects from a TransferTask in a background loop, drops those filtered out by DSPI key,
 * and pushes the rest into the endpoint's transfer buffer. Include and exclude key lists are
 * filled once in the constructor from optional key files and comma-separated key strings in the
 * config's extra settings. The runnable calls task.transfer again and again, checks the inherited
 * stopped flag between calls and between items, and counts each object it buffers; a result of -1
 * from the task ends the loop.
 */
package com.renvetro.dsp.common.transfer.endpoint;

import com.renvetro.dsp.common.model.internal.AbstractDSPInternalDataModel;
import com.renvetro.dsp.common.transfer.TransferConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Source extends AbstractEndpoint
{

    private static final Logger LOGGER = Logger.getLogger(Source.class);

    /**
     * DSPI values are compared as strings; when this list is non-empty, only models whose DSPI
     * appears here pass.
     */
    private List<String> includeKeyList = new ArrayList<String>();

    private List<String> excludeKeyList = new ArrayList<String>();

    /**
     * Only an IOException that reaches this point is logged, and construction goes on with
     * whatever keys were loaded; a RuntimeException from reading a key file propagates out of the
     * constructor.
     */
    public Source(TransferTask task, TransferConfig config)
    {
        super(task, config);
        try
        {
            initConfig();
        }
        catch(IOException e)
        {
            LOGGER.error("Init common source information fail: ", e);
        }
    }

    @Override
    protected Runnable createRunnable()
    {
        return new Runnable()
        {

            @Override
            public void run()
            {
                // read data from the task to the buffer
                try
                {
                    while(!stopped)
                    {
                        List<Object> data = new ArrayList<Object>();
                        // The task fills the fresh list and returns a count; a count of 0 just
                        // loops again, while -1 returns before anything from that call is
                        // buffered.
                        int num = task.transfer(data);
                        if(num == -1)
                        {
                            return;
                        }
                        // A model is dropped when the include list is non-empty and lacks its
                        // DSPI, or when the exclude list contains it. For example, with include
                        // ["5"] a model with DSPI 7 is skipped. Objects that are not
                        // AbstractDSPInternalDataModel always pass.
                        for(Object obj : data)
                        {
                            if(stopped)
                                break;
                            // decide whether put object into buffer
                            if((obj instanceof AbstractDSPInternalDataModel)
                                    && ((includeKeyList.size() > 0 && !(includeKeyList.contains((((AbstractDSPInternalDataModel)obj).getDSPI()
                                            + "")))) || (excludeKeyList.size() > 0 && excludeKeyList.contains((((AbstractDSPInternalDataModel)obj).getDSPI() 
                                            + "")))))
                            {
                                LOGGER.debug("ignore dspi: "
                                        + ((AbstractDSPInternalDataModel)obj).getDSPI());
                                continue;
                            }
                            transferBuffer.put(obj);
                            addProcessedCount(1);
                        }

                    }

                }
                catch(Exception e)
                {
                    LOGGER.error("Data Transfer error", e);
                }
                finally
                {
                    LOGGER.info("Data Transfer finished");
                }
            }
        };
    }

    @Override
    protected void initConfig()
            throws IOException
    {

        // Files are read before key strings, and both feed the same lists, so the include set is
        // the union of file and string keys. A value that trims to empty or to the literal
        // "String" is ignored.
        String includeFile = (String)transferConfig.getExtraConfig("includeFile");
        if((includeFile != null && !(includeFile.trim().equals("String")) && !(includeFile.trim()
                .equals(""))))
        {
            parseKeysFromFile(includeFile, includeKeyList);
            if(LOGGER.isDebugEnabled())
                LOGGER.debug("parse from file " + includeFile + " includeKeys: " + includeKeyList);
        }
        String exculdeFile = (String)transferConfig.getExtraConfig("excludeFile");
        if((exculdeFile != null && !(exculdeFile.trim().equals("String")) && !(exculdeFile.trim()
                .equals(""))))
        {
            parseKeysFromFile(exculdeFile, excludeKeyList);
            if(LOGGER.isDebugEnabled())
                LOGGER.debug("parse from file " + exculdeFile + "excludeKeys: " + excludeKeyList);
        }
        String includeKeys = (String)transferConfig.getExtraConfig("includeKeys");
        if((includeKeys != null && !(includeKeys.trim().equals("String")) && !(includeKeys.trim()
                .equals(""))))
        {
            parseKeysFromString(includeKeys, includeKeyList);
            if(LOGGER.isDebugEnabled())
                LOGGER.debug("parse from keys " + includeKeys + " includeKeys: " + includeKeyList);
        }
        String exculdeKeys = (String)transferConfig.getExtraConfig("excludeKeys");
        if((exculdeKeys != null && !(exculdeKeys.trim().equals("String")) && !(exculdeKeys.trim()
                .equals(""))))
        {
            parseKeysFromString(exculdeKeys, excludeKeyList);
            if(LOGGER.isDebugEnabled())
                LOGGER.debug("parse from keys " + exculdeKeys + " excludeKeys: " + excludeKeyList);
        }

    }


    /**
     * Keys are kept exactly as split, with no trimming, so "5, 6" yields "5" and " 6".
     */
    private void parseKeysFromString(String keys, List<String> list)
    {
        String[] keyArr = keys.split(",");
        for(String key : keyArr)
        {
            list.add(key);
        }
    }

    /**
     * Each line is trimmed and added, so a blank line becomes an empty key. Any failure while
     * opening or reading is rethrown as a RuntimeException, and the reader is closed in every
     * case.
     */
    private void parseKeysFromFile(String file, List<String> list)
            throws IOException
    {
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            while(line != null)
            {
                try
                {
                    list.add(line.trim());
                    line = br.readLine();
                    if(line != null && LOGGER.isDebugEnabled())
                        LOGGER.debug("parse dspi from dspi file: " + line.trim());
                }
                catch(NumberFormatException e)
                {
                    LOGGER.error("DSPI file contains invaild datas ", e);
                }
            }

        }
        catch(Exception e)
        {
            throw new RuntimeException("File is not found in local machine", e);
        }
        finally
        {
            if(br != null)
            {
                br.close();
            }
        }
    }

}
