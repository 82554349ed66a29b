/*
 * Holds the text fields that recognizeCard fills from a driving license; any field with no
 * recognized line stays null.
 */
package com.pelrofen.drivingrecognizer;

import java.io.Serializable;

public class DrivingLicenseEntity implements Serializable {
    private static final long serialVersionUID = -3937545838431722008L;

    public String plateNo;
    public String model;
    public String owner;
    public String address;
    public String useCharacter;
    public String engineNo;
    public String vin;
    public String registerDate;
    public String issueDate;
}
