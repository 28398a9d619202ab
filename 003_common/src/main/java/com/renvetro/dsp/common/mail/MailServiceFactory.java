/*
 * Builds a fresh provider graph on each call: a ChainMailProvider over a JMXMailProvider and a
 * decorator stack in which JavaMailProvider sits innermost, wrapped in turn by the importance
 * filter, archive and enrichment decorators, with enrichment as the outermost wrapper.
 */
package com.renvetro.dsp.common.mail;

public class MailServiceFactory {

    // chain the mail provider

    public static MailProvider create() {
        return new ChainMailProvider(new JMXMailProvider(), new MailEnrichmentDecorator(
                                                                                        new MailArchiveDecorator(
                                                                                                                 new MailImportanceFilterDecorator(
                                                                                                                                                   new JavaMailProvider()
                                                                                                                 )))

        );
    }

}
