/*
 * Stand-in for the gprinter SDK's EscCommand (vendor jar, no registry serves it). Only the
 * switch that LabelCommand.addTear takes is called.
 */
package com.gprinter.command;

public class EscCommand {
    public enum ENABLE {
        OFF("OFF"), ON("ON");
        private final String value;
        ENABLE(String value) { this.value = value; }
        public String getValue() { return value; }
    }
}
