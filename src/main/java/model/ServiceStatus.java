package model;

import java.io.Serializable;
public class ServiceStatus implements Serializable {
}
