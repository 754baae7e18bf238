/*
 * Empty abstract base class for commands; it declares no members.
 */
package com.lanrilor.bizlib.command;

@SuppressWarnings("UnusedDeclaration")
public abstract class CommandBase
{
}
