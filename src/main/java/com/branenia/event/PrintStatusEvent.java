package com.branenia.event;

/**
 * Posted by the label printer service with the printer's status text.
 */
public class PrintStatusEvent {
    private String printStatus;

    public PrintStatusEvent(String printStatus) {
        this.printStatus = printStatus;
    }

    public String getPrintStatus() {
        return printStatus;
    }
}
