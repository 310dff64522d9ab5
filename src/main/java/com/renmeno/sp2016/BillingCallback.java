/*
 * Declares no methods; BillingHelper only holds one in its listener field, which dispose clears.
 */
package com.renmeno.sp2016;

public interface BillingCallback
{
}
