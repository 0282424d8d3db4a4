/*
 * Lets an implementer hand out its ReportHandler through one getter.
 */
package com.renvirio.version3.myInterface;

import com.renvirio.version3.handler.ReportHandler;

public interface IReportable
{
    ReportHandler getReportHandler();
}
