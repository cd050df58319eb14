precision mediump float;
uniform sampler2D u_Texture;
varying vec4 v_Color;
varying float v_Rotation;

void main()
{
    vec2 p = gl_PointCoord - 0.5;
    float c = cos(v_Rotation);
    float s = sin(v_Rotation);
    gl_FragColor = v_Color * texture2D(u_Texture, vec2(c * p.x - s * p.y, s * p.x + c * p.y) + 0.5);
}
