package bean;

import java.io.Serializable;
public class CrossClientPostResult implements Serializable {
}
