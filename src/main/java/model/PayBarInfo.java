package model;

import java.io.Serializable;
public class PayBarInfo implements Serializable {
}
