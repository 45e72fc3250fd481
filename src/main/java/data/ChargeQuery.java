package data;

import java.io.Serializable;
public class ChargeQuery implements Serializable {
}
