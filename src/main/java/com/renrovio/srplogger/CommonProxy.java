/*
 * Supplies initialization hooks that currently do nothing when called.
 */
package com.renrovio.srplogger;

public class CommonProxy
{
    public void preInit()
    {
    }

    public void init()
    {
    }
}
