package ir.talneto.gajino.util;

import ir.talneto.gajino.model.remote.api.WebBase;

public class Constants {

    /** The app's RSA private key (PKCS#8, Base64) that opens the book keys; the server encrypts them with its public half. */
    public static final String PK =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDL4f2Z8PvOizmf3zUCLZxBFbLw5y+JkSXj6PLOafJ/JkiR8L1F" +
            "jpk/GRfcYMNZfmezdLsiX+IifNLC50rnpxtcn2zsA8CvlCnyC1LfhWptdBbqDsj0ooSv05+6Q0hJXPfNtop+4zJ07jszgtfS/qHL" +
            "Ld/jZ4buPxC8WYqGZVFThjYPMJ+NHknq6M5khzMxvYaR9PBlvD+74NvvVm/zCI4xBo8ktlcIhOF2a0uZobEa3WZnMEZGof7uQCBP" +
            "7sxkdsd5ArMAO7SqDn4x+xP6qdM6/oz28LXDKOA38zqn+wwOSJmec3xFT8czC2+fTM+5JzbL2kD+e6Y/sfhm+f95WNoLAgMBAAEC" +
            "ggEAXvXc1SERX3OoPMbNHT0aLJRLOnorQYM55yu+P5bILCGsJlE/DtEqnmF1JB9rjVjbOxHxAUMwg8ior7/juv6xt1PH+yuKSR0U" +
            "5lgQ2uv8lItACvck8RBrBavnFu20kvr6rjVJz2zJuP2m1EiqdmtD92rf/z5eccQs6tU3uH4jQWeKHeWPMerk6zZkE5bQ22fQoo4Y" +
            "CgdqQICgAKBM5hoyk4+JID5Cu12eFaslwCDnvImhEfHqOxiNXKAy4kepvo0E2jm7ivhQVLYID7EK+20ZhqEdhbpmJOa6F3Xas5eJ" +
            "BRQHjVJ5/YkdviJ4mHjbZcBsLZ7twJ4qOC3tTnXo7+5k1QKBgQDmY89hIhve4p3Ye8n6Rowhp/rOZOiyTmr6S9GjRPkuqEgTXYtf" +
            "KTNOV4jNcTud8fi1NaUE5cW7dVS96vh0ydNR8D6BYMsHkzjKxKxlW6NhtweDGqJCuccuae/COWiwvFAjqsJi2st1WaDV3vcYf93D" +
            "EA2zygSF3Vm+jIqOqtw3ZwKBgQDii96ZYWKMQnbwI6X1Q/gO4l097yKPrhsyJziVyz/Jwx98nUTQ+DQJgUaPOPHD04BCrVYIKPPG" +
            "qxRw/u3hO3fZW/FjNjJSmK/yIv7+jzC87DGcKNpBvtZkNIZTrGaU1MGxyK89L25/1wH0GyAhRMDIbSbcVlo+ehpaamQsiTOVvQKB" +
            "gB+fBWCckNy3l9iVrPQn6KXZ62eWnAWVE8PE0kIpflX0DOhzh2SJQBx5kTI5X2hfRLaCZWLVspz3Dql+bZmB9foiEkIpqdQhVcMm" +
            "2U6UFEmeGG7bIfgsjXUGXzz2KjNPtWQf1MxCoXg61ANmtd1r92EFfAv4J0TES8QGgCHyu4TzAoGBAKXsy5yLNyKDi5lWgragkY5V" +
            "PPWfsDCL1F9nWopb0txzjRw4E676GyLbDFLZ4jkLL2WmjtxrIiDgLJiWHqRYae9I6ANCLplQO42dFCZdudSlKbC2OyTsIRpDXh7q" +
            "pjdbnIIZ+j9V/hij4Upok5/KO2iQiWXX2UDpLWQLiFMWKjIBAoGBAMRrOFQWv950Ta+HInS39SPt/352PYSHn8EcoIxJGnd14kUi" +
            "MqCGC007pT42JK30eOJ13v5dp62eQqp38h7X6671/KXokvmRNWk8BiyUuUPa8sq2WHv2HEziotsTQaXvjZBZRXptXu8Vag1rK8RY" +
            "L2hoHjryigz62PKpV7syxhfe";

    /** Shown for a package that has no banner of its own. */
    public static final String PURCHASE_PACKAGE_BANNER_URL = WebBase.BASE_URL + "Images/PackageBanner.png";

    /** Delay in ms before a help hint animates. */
    public static final long HELP_ANIMATION_DELAY = 1000L;

    /** Argument key of the notification a screen was opened for. */
    public static final String NOTIFICATION_DATA = "notification_data";
}
